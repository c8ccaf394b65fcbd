/*
 * Stores uploaded attachments in object storage, records them as media rows, lists those rows a
 * page at a time and marks rows deleted. upload cleans the file name and stores the bytes under a
 * unique path. It then inserts a row whose type comes from the extension through getFileExtension
 * and getMediaType. getDataList runs a paged query and turns each row into a view object with
 * readable type and status text. delete only changes the status, so rows stay in the table.
 */
package cc.mirifen.baseservice.service.impl.system;

import cc.mirifen.baseservice.common.OssService;
import cc.mirifen.baseservice.dao.system.MediaItemMapper;
import cc.mirifen.baseservice.dao.system.MediaMapper;
import cc.mirifen.baseservice.entity.system.MediaEntity;
import cc.mirifen.baseservice.entity.system.MediaQuery;
import cc.mirifen.baseservice.entity.system.MediaTypeEnum;
import cc.mirifen.baseservice.entity.system.MediaVo;
import cc.mirifen.baseservice.service.system.IMediaService;
import cc.mirifen.framework.common.enums.common.StatusEnum;
import cc.mirifen.framework.common.enums.oss.AliyunOSSDir;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class MediaService implements IMediaService {

    private static final Logger logger = LoggerFactory.getLogger(MediaService.class);

    @Autowired
    protected MediaMapper mediaMapper;
    @Autowired
    private OssService ossService;
    @Autowired
    private MediaItemMapper mediaItemMapper;

    /**
     * 附件上传
     */
    @Override
    public BaseJsonVo upload(MultipartFile file, String fileName, String userId) {

        try {
            // The name arrives URL-encoded; if decoding fails the raw name is kept and the upload
            // carries on.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("解析文件名出错", e);
        }
        // Keeps only the part after the last slash or backslash.
        fileName = getBaseName(fileName);

        logger.info("*******合同上传******MultipartFile={}", file);
        // A fresh unique id segment sits between the storage directory and the name, so two
        // uploads with the same file name get different paths.
        String uploadPath = AliyunOSSDir.EXPORTFILE_STORAGE.getPath() + IDGenerate.getUniqueIdStr() + "/" + fileName;
        try {
            // The upload runs before any row is written; if it throws, an error result is returned
            // and no media row is created.
            ossService.uploadFile(uploadPath, file.getInputStream());
        } catch (IOException e) {
            logger.error("文件上传出错", e);
            return BaseJsonVo.error("文件上传出错");
        }

        MediaEntity entity = new MediaEntity();
        entity.setMediaName(fileName);
        // Extensions outside the image and audio lists give a null media type.
        entity.setMediaType(getMediaType(getFileExtension(fileName)));
        entity.setMediaPath(uploadPath);
        entity.setMediaSize(file.getSize());
        entity.setMediaTime(null);
        entity.setStatus(StatusEnum.STATUS_OK.getValue());
        entity.setUploadTime(new Date());
        entity.setUploadUser(userId);
        mediaMapper.insertSelective(entity);

        // Set after the insert, so the table keeps the storage path while the response carries the
        // address returned by getImageResoure.
        entity.setMediaPath(ossService.getImageResoure(uploadPath));
        return BaseJsonVo.success(entity);
    }

    /**
     * 分页
     */
    @Override
    public PageInfo<MediaVo> getDataList(MediaQuery mediaQuery) {
        // PageHelper applies this page, size and order to the next query on the same thread, so
        // getList must follow directly; its rows are read through page, not from the return value.
        Page<MediaEntity> page = PageHelper.startPage(mediaQuery.getCurrentPage(), mediaQuery.getPageSize(), " mediaId DESC ");

        MediaEntity mediaEntity = new MediaEntity();
        BeanUtils.copyProperties(mediaQuery, mediaEntity);
        mediaMapper.getList(mediaEntity);

        PageInfo<MediaVo> pageInfo = new PageInfo<>();
        pageInfo.setTotal(page.getTotal());

        // With no matches no list is set, and only the zero total is returned.
        if (page.getTotal() > 0) {
            List<MediaVo> list = page.toPageInfo().getList().stream().map(item -> {
                MediaVo mediaVo = new MediaVo();
                mediaVo.setMediaTypeDesc(MediaTypeEnum.getName(item.getMediaType()));
                // Any status other than the OK value is shown as deleted.
                mediaVo.setStatusDesc(Objects.equals(item.getStatus(), StatusEnum.STATUS_OK.getValue())? "正常":"删除");
                BeanUtils.copyProperties(item, mediaVo);
                return mediaVo;
            }).collect(Collectors.toList());

            pageInfo.setList(list);
        }

        return pageInfo;
    }



    private String getBaseName(String fileName) {
        // lastIndexOf gives -1 when neither separator occurs, so the +1 keeps the whole name;
        // folder/sub\a.png gives a.png. A bare . or .. becomes an empty name.
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    private  String getFileExtension(String fileName) {
        // A dot at index 0 counts as no extension: .png gives an empty string, photo.JPG gives
        // JPG, and a trailing dot gives an empty string.
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        return "";
    }

    private  Integer getMediaType(String fileExtension) {
        String[] imageTypes = {"png", "jpg", "jpeg", "gif", "bmp"};
        for (String extension : imageTypes) {
            // Case is ignored, so JPG and jpg both map to the image type.
            if (fileExtension.equalsIgnoreCase(extension)) {
                return MediaTypeEnum.IMAGE.getValue();
            }
        }

        String[] audioTypes = {"mp3", "wav", "ogg", "flac", "m4a" ,"amr" ,"aac" ,"wma" ,"wma" ,"m4a"};
        for (String extension : audioTypes) {
            if (fileExtension.equalsIgnoreCase(extension)) {
                return MediaTypeEnum.AUDIO.getValue();
            }
        }

        return null;
    }

    private  Integer getMediaTime(String contentType, Long size) {
        // Returns 1 for content types starting with video and null otherwise; size is not read.
        if (contentType.startsWith("video")) {
            return 1;
        }
        return null;
    }


    @Override
    public int delete(Integer id) {
        MediaEntity mediaEntity = new MediaEntity();
        mediaEntity.setMediaId(id);
        // Soft delete: the selective update is given only the id and the failed status, so the row
        // stays and just its status changes.
        mediaEntity.setStatus(StatusEnum.STATUS_FAIL.getValue());
        return mediaMapper.updateByPrimaryKeySelective(mediaEntity);
    }

}
