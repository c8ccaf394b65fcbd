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

-- 消息中心（portal）
CREATE TABLE IF NOT EXISTS portal_message_class (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  parent_id VARCHAR(32),
  mode INT,
  status INT,
  message_source VARCHAR(64),
  message_type INT,
  message_level INT,
  message_icon VARCHAR(255),
  invoke_type INT,
  invoke_url TEXT,
  cron VARCHAR(64),
  next_time DATETIME,
  app_id INT,
  tools_sheet_id VARCHAR(64),
  message_primary_key VARCHAR(512),
  message_from_user_id VARCHAR(255),
  message_title VARCHAR(1024),
  message_head TEXT,
  message_body TEXT,
  message_tail TEXT,
  message_remark TEXT,
  merge_send INT,
  subscribe INT,
  push_dingding VARCHAR(512),
  last_message VARCHAR(255),
  last_data_count INT,
  last_time DATETIME,
  create_time DATETIME,
  creapte_user_id VARCHAR(64),
  update_time DATETIME,
  update_user_id VARCHAR(64),
  KEY idx_portal_message_class_name (name)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message_action (
  id INT AUTO_INCREMENT PRIMARY KEY,
  message_class_id VARCHAR(32),
  status INT DEFAULT 1,
  button_text VARCHAR(64),
  button_url VARCHAR(2048),
  button_action INT,
  button_show INT,
  KEY idx_portal_message_action_class (message_class_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message_class_push (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  message_class_id VARCHAR(32),
  push_dingding INT,
  KEY idx_portal_message_class_push_class (message_class_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message_class_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  message_class_id VARCHAR(32),
  push_id VARCHAR(64),
  to_user_id VARCHAR(64),
  to_user_name VARCHAR(128),
  create_time DATETIME,
  KEY idx_portal_message_class_user_class (message_class_id),
  KEY idx_portal_message_class_user_user (to_user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message_class_filter (
  id INT AUTO_INCREMENT PRIMARY KEY,
  message_class_id VARCHAR(32),
  push_dingding_id VARCHAR(64),
  push_dingding INT,
  filter_name VARCHAR(128),
  filter VARCHAR(32),
  filter_value VARCHAR(512),
  filter_value1 VARCHAR(512),
  KEY idx_portal_message_class_filter_push (push_dingding_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  message_class_id VARCHAR(32),
  message_primary_key VARCHAR(512),
  message_from_user_id VARCHAR(255),
  message_title VARCHAR(1024),
  message_head TEXT,
  message_body TEXT,
  message_tail TEXT,
  message_remark TEXT,
  message_time DATETIME,
  data LONGTEXT,
  data_md5 VARCHAR(64),
  status INT,
  ding_code VARCHAR(16),
  open_ding_id VARCHAR(512),
  ding_error TEXT,
  create_time DATETIME,
  last_time DATETIME,
  last_user_id VARCHAR(64),
  KEY idx_portal_message_pk (message_class_id, message_primary_key(191)),
  KEY idx_portal_message_md5 (message_class_id, data_md5)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS portal_message_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  message_id VARCHAR(32),
  to_user_id VARCHAR(64),
  to_user_name VARCHAR(128),
  status INT,
  is_read INT,
  read_time DATETIME,
  process_time DATETIME,
  action_id INT,
  create_time DATETIME,
  push_dingding VARCHAR(8),
  ding_code VARCHAR(16),
  open_ding_id VARCHAR(512),
  ding_error TEXT,
  data LONGTEXT,
  message_primary_key VARCHAR(512),
  message_from_user_id VARCHAR(255),
  message_title VARCHAR(1024),
  message_head TEXT,
  message_body TEXT,
  message_tail TEXT,
  message_remark TEXT,
  KEY idx_portal_message_user_message (message_id),
  KEY idx_portal_message_user_user (to_user_id)
) DEFAULT CHARSET = utf8mb4;
