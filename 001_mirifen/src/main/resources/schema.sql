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
