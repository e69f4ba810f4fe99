-- Stand-in for the firm's Oracle DB, on MariaDB: the schema MIRAEAPP with the function
-- next_seq(name) that selleDor.DBConnectOracle.getSeqNumber calls, giving the next number for
-- that name on each call, and the user that conf/servers.properties names.
-- Loaded by stubs/db/start-mariadb.sh.
CREATE DATABASE IF NOT EXISTS MIRAEAPP;

CREATE TABLE IF NOT EXISTS MIRAEAPP.seq_counter (
	name VARCHAR(30) PRIMARY KEY,
	val BIGINT NOT NULL
);

DELIMITER //
CREATE OR REPLACE FUNCTION MIRAEAPP.next_seq(p_name VARCHAR(30)) RETURNS BIGINT
MODIFIES SQL DATA
BEGIN
	DECLARE v BIGINT;
	INSERT INTO MIRAEAPP.seq_counter (name, val) VALUES (p_name, 1) ON DUPLICATE KEY UPDATE val = val + 1;
	SELECT val INTO v FROM MIRAEAPP.seq_counter WHERE name = p_name;
	RETURN v;
END//
DELIMITER ;

CREATE USER IF NOT EXISTS 'arsuser'@'%' IDENTIFIED BY 'arspass';
GRANT ALL PRIVILEGES ON MIRAEAPP.* TO 'arsuser'@'%';
