-- The tables of a shared uplink database (setting useSharedDatabase; the MySQL engine), as
-- UplinkDatabase.createDatabaseTables makes them. Today's MySQL and MariaDB reserve the word RANGE,
-- so the program's own CREATE TABLE Direction fails there; an administrator creates the tables
-- once with this file, and the program, finding the RML table, creates none:
--   mariadb <database> < src/main/sql/shared-uplink-tables.sql
CREATE TABLE RML (id varchar(20), version varchar(20), sol1Midnight varchar(20), spacecraftId integer, jdoInternalTimestamp timestamp);
CREATE TABLE Features (id varchar(80),jdoInternalTimestamp timestamp, sessionId varchar(20));
CREATE TABLE Feature (id varchar(80), name varchar(20), custodian varchar(20), notes varchar(255), creationDate varchar(20), timeIndex varchar(20), source varchar(20), motionCounter varchar(20), frame varchar(20),jdoInternalTimestamp timestamp, parentContent varchar(80), position varchar(80), direction varchar(80), image varchar(80));
CREATE TABLE Target (id varchar(80), name varchar(20), custodian varchar(20), notes varchar(255), creationDate varchar(20), source varchar(20), timeIndex varchar(20), motionCounter varchar(20), frame varchar(20), parentContent varchar(80), jdoInternalTimestamp timestamp, position varchar(80), direction varchar(80), image varchar(80));
CREATE TABLE Position (id varchar(80),x double, y double, z double, normal varchar(80), jdoInternalTimestamp timestamp, parentContent varchar(80));
CREATE TABLE Direction (id varchar(80), azimuth double, elevation double, `range` double, origin varchar (80), jdoInternalTimestamp timestamp, parentContent varchar(80));
CREATE TABLE Origin (id varchar(80),x double, y double, z double, jdoInternalTimestamp timestamp, parentContent varchar(80));
CREATE TABLE Image (id varchar(80), name varchar(80), i integer, j integer, jdoInternalTimestamp timestamp, parentContent varchar(80));
CREATE TABLE Normal (id varchar(80),x double, y double, z double, jdoInternalTimestamp timestamp, parentContent varchar(80));
