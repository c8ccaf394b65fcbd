/*
 * Serves survey endpoints that read, create, update and delete survey projects and store answers,
 * passing each call to the project or answer service. Lookups by id reject an empty id and turn a
 * null service result into an error BaseJsonVo. List and delete calls wrap or return the service
 * result unchanged. Creation and update share createProject, which chooses between them by the
 * presence of an id and stamps the current user taken from the authenticated base controller.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.survey.domain.dto.AnswerRequest;
import cc.mirifen.survey.domain.dto.ProjectQuery;
import cc.mirifen.survey.domain.dto.ProjectRequest;
import cc.mirifen.survey.domain.dto.ProjectSetting;
import cc.mirifen.survey.domain.dto.PublicAnswerView;
import cc.mirifen.survey.domain.dto.PublicProjectView;
import cc.mirifen.survey.domain.dto.SurveySchema;
import cc.mirifen.survey.service.SurveyAnswerInterface;
import cc.mirifen.survey.service.SurveyProjectInterface;

import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 问卷
 */
@RestController
@RequestMapping("/survey")
public class SurveyController extends AuthBaseController{

	@Autowired
	private SurveyProjectInterface surveyProjectInterface;
	
	@Autowired
	private SurveyAnswerInterface surveyAnswerInterface;

	@RequestMapping("/getProject")
	@ResponseBody
	public BaseJsonVo getProject(String id){
		return BaseJsonVo.success(surveyProjectInterface.getProject(id));
	}
	
	@RequestMapping("/getProjectList")
	@ResponseBody
	public BaseJsonVo getProjectList(ProjectQuery query){
		return BaseJsonVo.success(surveyProjectInterface.getProjectList(query));
	}

	@RequestMapping("/getSetting")
	@ResponseBody
	public BaseJsonVo getSetting(String id){
		if(StringUtil.isEmpty(id)){
			return BaseJsonVo.error("项目id不能为空");
		}
		ProjectSetting setting = surveyProjectInterface.getSetting(id);

		if(setting == null){
			return BaseJsonVo.error("项目设置不存在");
		}
		return BaseJsonVo.success(setting);
	}

	@RequestMapping("/getSurvey")
	@ResponseBody
	public BaseJsonVo getSurvey(String id){
		if(StringUtil.isEmpty(id)){
			return BaseJsonVo.error("项目id不能为空");
		}
		SurveySchema survey = surveyProjectInterface.getSurvey(id);

		if(survey == null){
			return BaseJsonVo.error("项目问卷不存在");
		}
		return BaseJsonVo.success(survey);
	}
	

	@RequestMapping("/createProject")
	@ResponseBody
	public BaseJsonVo addProject(@RequestBody ProjectRequest project) throws AuthorizeException{
		if(StringUtil.isEmpty(project.getId())){
			project.setCreateAt(new Date());
			project.setCreateBy(getUser().getUserId());
			return surveyProjectInterface.addProject(project);
		}
		project.setUpdateAt(new Date());
		project.setUpdateBy(getUser().getUserId());
		return surveyProjectInterface.updateProject(project);
	}

	@RequestMapping("/updateProject")
	@ResponseBody
	public BaseJsonVo updateProject(ProjectRequest project){
		return surveyProjectInterface.updateProject(project);
	}
	
	@RequestMapping("/deleteProject")
	@ResponseBody
	public BaseJsonVo deleteProject(String id){
		return surveyProjectInterface.deleteProject(id);
	}
		
	@RequestMapping("/loadProject")
	@ResponseBody
	public BaseJsonVo loadProject(ProjectQuery query){
		PublicProjectView view = surveyProjectInterface.loadProject(query);
		if(view==null){
			return BaseJsonVo.error("项目不存在");
		}
		return BaseJsonVo.success(view);
	}
		
	@PostMapping("/saveAnswer")
	public PublicAnswerView saveAnswer(@RequestBody AnswerRequest request){
		return surveyAnswerInterface.saveAnswer(request);
	}
		
	@RequestMapping("/getSurveyQuestionOption")
	@ResponseBody
	public BaseJsonVo getSurveyQuestionOption(String id){
		if(StringUtil.isEmpty(id)){
			return BaseJsonVo.error("项目id不能为空");
		}
		SurveySchema survey = surveyProjectInterface.getSurvey(id);
		if(survey == null){
			return BaseJsonVo.error("项目问卷不存在");
		}
		// Builds one id/name map per top-level child question, with HTML stripped from the title;
		// a survey without children gives an empty list rather than an error.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if(survey.getChildren() != null) {
			for(SurveySchema schema : survey.getChildren()) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("id", schema.getId());
				map.put("name", StringUtils.getTextFromHtml(schema.getTitle()));
				list.add(map);
			}
		}
		return BaseJsonVo.success(list);
	}

	@RequestMapping("/getProjectOptionList")
	@ResponseBody
	public BaseJsonVo getProjectOptionList(){
		return BaseJsonVo.success(surveyProjectInterface.getOptionList());
	}
}
