-- Stub replacement for the app's bundled folder list (one row per folder of stubs/catalog.txt,
-- with the values the stub media host computes). Build the asset with:
--   rm -f src/main/assets/AndroidKhlDb.mp3 && sqlite3 src/main/assets/AndroidKhlDb.mp3 < src/main/sql/AndroidKhlDb.sql
CREATE TABLE ZFOLDER (
	Z_PK INTEGER PRIMARY KEY,
	ZPROMPTDESC TEXT,
	ZPROMPTDESCENGLISH TEXT,
	ZPROMPT TEXT,
	ZPATH TEXT,
	ZTREEID INTEGER,
	ZPARENTID INTEGER,
	ZNUMBEROFLEAVES INTEGER,
	ZNUMBEROFLEAVESVIDEO INTEGER,
	ZORDER INTEGER,
	ZVIDEO INTEGER,
	ZISLINK INTEGER,
	ZTREEEDGE INTEGER
);
-- Z_PK, ZPROMPTDESC, ZPROMPTDESCENGLISH, ZPROMPT, ZPATH, ZTREEID, ZPARENTID, ZNUMBEROFLEAVES,
-- ZNUMBEROFLEAVESVIDEO, ZORDER, ZVIDEO, ZISLINK, ZTREEEDGE
INSERT INTO ZFOLDER VALUES (1, 'גמרא', 'Gemara', 'Gemara', 'Gemara', 1, 0, 5, 2, 1, 1, 0, 0);
INSERT INTO ZFOLDER VALUES (2, 'מסכת ברכות', 'Tractate Berachot', 'Berachot', 'Gemara/Berachot', 11, 1, 4, 2, 2, 1, 0, 0);
INSERT INTO ZFOLDER VALUES (3, 'פרק א - מאימתי', 'Chapter 1 - Me''eimatai', 'Berachot 1', 'Gemara/Berachot/Perek1', 111, 11, 4, 2, 3, 1, 0, 1);
INSERT INTO ZFOLDER VALUES (4, 'פרק ב - היה קורא', 'Chapter 2 - Haya Korei', 'Berachot 2', 'Gemara/Berachot/Perek2', 112, 11, 0, 0, 4, 0, 0, 1);
INSERT INTO ZFOLDER VALUES (5, 'מסכת שבת', 'Tractate Shabbat', 'Shabbat', 'Gemara/Shabbat', 12, 1, 1, 0, 5, 0, 0, 0);
INSERT INTO ZFOLDER VALUES (6, 'פרק א - יציאות השבת', 'Chapter 1 - Yetziot HaShabbat', 'Shabbat 1', 'Gemara/Shabbat/Perek1', 121, 12, 1, 0, 6, 0, 0, 1);
INSERT INTO ZFOLDER VALUES (7, 'הלכה', 'Halacha', 'Halacha', 'Halacha', 2, 0, 3, 0, 7, 0, 0, 0);
INSERT INTO ZFOLDER VALUES (8, 'הלכות שבת', 'Laws of Shabbat', 'Hilchot Shabbat', 'Halacha/Shabbat', 21, 2, 3, 0, 8, 0, 0, 1);
INSERT INTO ZFOLDER VALUES (9, 'פרשת השבוע', 'Weekly Parsha', 'Parsha', 'Parsha', 3, 0, 2, 1, 9, 1, 0, 0);
INSERT INTO ZFOLDER VALUES (10, 'ספר בראשית', 'Sefer Bereshit', 'Bereshit', 'Parsha/Bereshit', 31, 3, 1, 1, 10, 1, 0, 1);
INSERT INTO ZFOLDER VALUES (11, '', 'Parsha in English', 'English', 'Parsha/English', 32, 3, 1, 0, 11, 0, 0, 1);
INSERT INTO ZFOLDER VALUES (12, 'מועדים', 'Holidays', 'Moadim', 'Moadim', 4, 0, 2, 1, 12, 1, 1, 0);
INSERT INTO ZFOLDER VALUES (13, 'פסח', 'Pesach', 'Pesach', 'Moadim/Pesach', 41, 40, 1, 1, 13, 1, 0, 1);
INSERT INTO ZFOLDER VALUES (14, 'סוכות', 'Sukkot', 'Sukkot', 'Moadim/Sukkot', 42, 40, 1, 0, 14, 0, 0, 1);
INSERT INTO ZFOLDER VALUES (15, 'רבנים', 'Rabbis', 'Rabbis', 'Rabbis', 5, 0, 2, 1, 15, 1, 0, 0);
INSERT INTO ZFOLDER VALUES (16, 'הרב יעקב כהן', 'Rabbi Yaakov Cohen', 'Cohen', 'Rabbis/Cohen', 51, 5, 1, 1, 16, 1, 0, 1);
INSERT INTO ZFOLDER VALUES (17, 'הרב משה לוי', 'Rabbi Moshe Levi', 'Levi', 'Rabbis/Levi', 52, 5, 1, 0, 17, 0, 0, 1);
