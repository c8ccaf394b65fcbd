-- 登录与权限（authority）：平台组与平台，没有接口写入，随程序发布；每次启动执行，已有的不覆盖
INSERT IGNORE INTO platform_group (platform_group_id, platform_group_name, valid) VALUES
  (1, '米日粉电商', 1),
  (2, '米日粉零售', 1),
  (3, '米日粉海外', 0);
INSERT IGNORE INTO platform (platform_id, platform_name, platform_group_id, valid) VALUES
  (1, '米日粉小程序', 1, 1),
  (2, '米日粉天猫旗舰店', 1, 1),
  (3, '米日粉京东旗舰店', 1, 1),
  (4, '米日粉线下门店', 2, 1),
  (5, '米日粉社区团购', 2, 0);
