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

-- SMS
CREATE TABLE IF NOT EXISTS app (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128),
  prefix VARCHAR(64),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS template (
  id SMALLINT AUTO_INCREMENT PRIMARY KEY,
  app_id INT,
  name VARCHAR(128),
  type INT,
  template VARCHAR(1024),
  chan_id VARCHAR(64),
  channel_template_no VARCHAR(64),
  short_link VARCHAR(512),
  jd_template_code VARCHAR(64),
  tmall_template_code VARCHAR(64),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message (
  id INT AUTO_INCREMENT PRIMARY KEY,
  mobile VARCHAR(32),
  params VARCHAR(1024),
  biz_id VARCHAR(64),
  template_id SMALLINT,
  send_status INT,
  fail_code VARCHAR(256),
  retry INT,
  channel VARCHAR(32),
  validate_code VARCHAR(16),
  validate_status INT,
  create_date DATETIME,
  update_date DATETIME,
  receive_date DATETIME,
  KEY idx_message_mobile_biz (mobile, biz_id)
) DEFAULT CHARSET = utf8mb4;
