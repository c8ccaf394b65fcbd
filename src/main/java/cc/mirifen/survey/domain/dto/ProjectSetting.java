package cc.mirifen.survey.domain.dto;

import java.util.HashMap;

/**
 * 项目设置：保存时传入的各项设置，原样保存、读回
 */
public class ProjectSetting extends HashMap<String, Object> {
}
