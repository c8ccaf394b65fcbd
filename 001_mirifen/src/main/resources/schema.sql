CREATE TABLE IF NOT EXISTS mall_system (
  code VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  status INT,
  control_status INT,
  remark VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tag_type_rule (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tag_type INT,
  rule_type INT,
  name VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;
