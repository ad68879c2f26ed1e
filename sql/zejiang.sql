-- The records database's tables that the ZheJiang upload writes (hc.upload_zejiang, hc.net.Manager_Db).
CREATE TABLE IF NOT EXISTS hc_promain (
    pid INT AUTO_INCREMENT PRIMARY KEY,
    serialnumber VARCHAR(64),
    protype INT,
    create_time DATE
);

CREATE TABLE IF NOT EXISTS hc_u9 (
    id INT AUTO_INCREMENT PRIMARY KEY,
    pid INT,
    nPouMianNidx INT,
    fDepth FLOAT,
    bData LONGBLOB
);
