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

-- 标签、用户组规则、用户组
CREATE TABLE IF NOT EXISTS tag (
  id INT AUTO_INCREMENT PRIMARY KEY,
  pid INT,
  type INT,
  tag_class INT,
  name VARCHAR(128),
  temp_sql TEXT,
  filter_field VARCHAR(128),
  source VARCHAR(128),
  create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tag_option (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tag_id INT,
  status INT,
  tag_key VARCHAR(128),
  tag_value VARCHAR(255),
  create_time DATETIME,
  KEY idx_tag_option_tag (tag_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tag_rule (
  id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT,
  tag_id INT,
  tag_name VARCHAR(128),
  rule_type INT,
  rule_value VARCHAR(255),
  result_sql TEXT,
  status INT,
  exec_status INT,
  create_time DATETIME,
  KEY idx_tag_rule_group (group_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS user_group (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_group_name VARCHAR(128),
  group_desc VARCHAR(512),
  group_type INT,
  message_type INT,
  platform_id INT,
  status INT,
  num INT,
  send_num INT,
  create_time DATETIME,
  update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS group_detail (
  id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT,
  customer_id VARCHAR(64),
  open_id VARCHAR(64),
  mobile VARCHAR(32),
  email VARCHAR(128),
  remark VARCHAR(1024),
  push_status INT DEFAULT 0,
  shop_code VARCHAR(64),
  tmall_order_no VARCHAR(64),
  tmall_order_oaid VARCHAR(255),
  create_time DATETIME,
  KEY idx_group_detail_group (group_id, push_status)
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

-- Feedback, favorites, media, surveys
CREATE TABLE IF NOT EXISTS system_feedback (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64),
  create_time DATETIME,
  update_time DATETIME,
  reply_user_id VARCHAR(64),
  reply_time DATETIME,
  status INT NOT NULL DEFAULT 0,
  page_path VARCHAR(1024),
  system_name VARCHAR(128),
  feedback_type INT,
  severity INT,
  feedback_title VARCHAR(255),
  feedback_description TEXT,
  reply_comment TEXT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS favorites (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64),
  create_time DATETIME,
  item_type INT,
  menu_id INT,
  page_path VARCHAR(1024),
  page_title VARCHAR(255),
  system_name VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS media (
  mediaId INT AUTO_INCREMENT PRIMARY KEY,
  mediaName VARCHAR(255),
  mediaType INT,
  mediaPath VARCHAR(1024),
  mediaSize BIGINT,
  mediaTime INT,
  status INT,
  uploadTime DATETIME,
  uploadUser VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS media_item (
  id INT AUTO_INCREMENT PRIMARY KEY,
  item_id INT,
  item_type INT,
  media_id INT,
  create_time DATETIME,
  sort INT,
  KEY idx_media_item (item_type, item_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS survey_project (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  status INT,
  survey MEDIUMTEXT,
  setting TEXT,
  create_at DATETIME,
  create_by VARCHAR(64),
  update_at DATETIME,
  update_by VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS survey_answer (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  project_id VARCHAR(32),
  answer MEDIUMTEXT,
  create_at DATETIME,
  KEY idx_survey_answer (project_id)
) DEFAULT CHARSET = utf8mb4;

-- Tasks
CREATE TABLE IF NOT EXISTS task (
  id INT AUTO_INCREMENT PRIMARY KEY,
  task_name VARCHAR(128),
  task_desc VARCHAR(512),
  group_id INT,
  template_id INT,
  task_status INT,
  message_type INT,
  task_type INT,
  task_push_type VARCHAR(32),
  period_type INT,
  active_no VARCHAR(64),
  action_id VARCHAR(64),
  aicall_task_id VARCHAR(64),
  yizhi_aicall_task_id BIGINT,
  begin_time DATETIME,
  end_time DATETIME,
  exec_time DATETIME,
  next_time DATETIME,
  exec_period INT,
  fetch_time DATETIME,
  next_fetch_time DATETIME,
  fetch_period INT,
  create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_content (
  id INT AUTO_INCREMENT PRIMARY KEY,
  task_id INT,
  content_type INT,
  content_status INT,
  delay_second INT,
  create_time DATETIME,
  KEY idx_task_content_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_content_sms (
  id INT AUTO_INCREMENT PRIMARY KEY,
  content_id INT,
  task_id INT,
  message_type VARCHAR(32),
  content VARCHAR(1024),
  chan_id VARCHAR(64),
  content_detail_status INT,
  create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_content_wx_action (
  id INT AUTO_INCREMENT PRIMARY KEY,
  content_id INT,
  task_id INT,
  message_type VARCHAR(32),
  content VARCHAR(1024),
  content_detail_status INT,
  create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_detail (
  id INT AUTO_INCREMENT PRIMARY KEY,
  task_id INT,
  group_id INT,
  group_id_detail_id INT,
  send_status INT,
  customer_id VARCHAR(64),
  open_id VARCHAR(64),
  mobile VARCHAR(32),
  email VARCHAR(128),
  create_time DATETIME,
  create_date DATE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_push_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  task_id INT,
  record_name VARCHAR(64),
  create_time DATETIME,
  KEY idx_task_push_record_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS task_push_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  task_id INT,
  task_record_id INT,
  user_group_detail_id INT,
  customer_id VARCHAR(64),
  open_id VARCHAR(64),
  mobile VARCHAR(32),
  push_content_type VARCHAR(32),
  action_id VARCHAR(64),
  push_text VARCHAR(1024),
  is_success INT,
  is_caixin INT,
  err_code VARCHAR(64),
  err_msg VARCHAR(512),
  ai_service_provider VARCHAR(32),
  ai_call_fee_duration INT,
  ai_call_call_duration INT,
  ai_call_status INT,
  push_third_time DATETIME,
  create_time DATETIME,
  KEY idx_task_push_log_mobile (mobile),
  KEY idx_task_push_log_customer (customer_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS realtime_task (
  realtime_task_id INT AUTO_INCREMENT PRIMARY KEY,
  task_id INT,
  account VARCHAR(64),
  platform_id INT,
  exec_status INT,
  message VARCHAR(512),
  create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_limit (
  limit_id INT AUTO_INCREMENT PRIMARY KEY,
  task_type INT,
  limit_time INT,
  limit_num INT,
  limit_type INT
) DEFAULT CHARSET = utf8mb4;

-- 单点登录（SSO）：观远BI报表/表单的嵌入记录
CREATE TABLE IF NOT EXISTS portal_sso (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  url VARCHAR(1024) NOT NULL,
  type VARCHAR(16),
  domain_id VARCHAR(64),
  login_type INT,
  user_mail VARCHAR(128),
  show_type INT
) DEFAULT CHARSET = utf8mb4;

-- 用户、角色、资源管理（authority）
ALTER TABLE mall_user ADD COLUMN IF NOT EXISTS employee_id VARCHAR(64);

CREATE TABLE IF NOT EXISTS dingding_dept (
  id INT NOT NULL PRIMARY KEY,
  name VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_role_data (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role_id INT,
  data_type INT,
  data_id VARCHAR(64),
  KEY idx_role_id (role_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_resource_group (
  group_id INT AUTO_INCREMENT PRIMARY KEY,
  resource_id INT,
  group_name VARCHAR(64),
  KEY idx_resource_id (resource_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_resource_group_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT,
  user_id VARCHAR(64),
  KEY idx_group_id (group_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS mall_resource_group_relation (
  id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT,
  relation_group_id INT,
  KEY idx_group_id (group_id)
) DEFAULT CHARSET = utf8mb4;

-- 消息中心（portal）
CREATE TABLE IF NOT EXISTS portal_message_class (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  parent_id VARCHAR(32),
  mode INT,
  status INT DEFAULT 1,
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
