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

-- 登录与权限（authority）
CREATE TABLE IF NOT EXISTS mall_user (
  user_id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_name VARCHAR(64) NOT NULL,
  user_nick VARCHAR(64),
  password VARCHAR(64),
  avatar VARCHAR(512),
  mobile VARCHAR(32),
  email VARCHAR(128),
  status INT DEFAULT 1,
  platform_group_id INT DEFAULT 0,
  platform_id VARCHAR(512),
  dingding_dept_id VARCHAR(512),
  dingding_id VARCHAR(64),
  dingding_union_id VARCHAR(64),
  qw_user_id VARCHAR(64),
  guanyuan_account VARCHAR(128),
  metabase_password VARCHAR(512),
  metabase_cookie VARCHAR(512),
  financial_dept_id INT,
  last_update_pass_time DATETIME,
  last_login_time DATETIME,
  last_access_time DATETIME,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  UNIQUE KEY uk_user_name (user_name),
  KEY idx_mobile (mobile),
  KEY idx_qw_user_id (qw_user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform_group (
  platform_group_id INT NOT NULL PRIMARY KEY,
  platform_group_name VARCHAR(64),
  valid INT DEFAULT 1
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform (
  platform_id INT NOT NULL PRIMARY KEY,
  platform_name VARCHAR(64),
  platform_group_id INT,
  valid INT DEFAULT 1
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_login_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(64),
  success INT,
  message VARCHAR(255),
  ip VARCHAR(64),
  login_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_role (
  role_id INT AUTO_INCREMENT PRIMARY KEY,
  role_name VARCHAR(64),
  status INT DEFAULT 1,
  platform_group_id INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_user_role (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64),
  role_id INT,
  KEY idx_user_id (user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_resource (
  resource_id INT AUTO_INCREMENT PRIMARY KEY,
  resource_name VARCHAR(64),
  resource_type INT DEFAULT 1,
  parent_id INT DEFAULT 0,
  resource_code VARCHAR(128),
  page_path VARCHAR(255),
  service_id VARCHAR(64),
  icon VARCHAR(128),
  sort INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_role_resource (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role_id INT,
  resource_id INT,
  has_right INT,
  KEY idx_role_id (role_id)
) DEFAULT CHARSET = utf8mb4;
