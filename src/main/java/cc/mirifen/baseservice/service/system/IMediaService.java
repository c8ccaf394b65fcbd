package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.MediaQuery;
import cc.mirifen.baseservice.entity.system.MediaVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import org.springframework.web.multipart.MultipartFile;

public interface IMediaService {
    /**
     * Stores an uploaded file under the given file name for the given user; the result travels in
     * a BaseJsonVo.
     */
    BaseJsonVo upload(MultipartFile file,String fileName,String userId);

    /**
     * Returns one page of media as set by the query.
     */
    PageInfo<MediaVo> getDataList(MediaQuery query);

    /**
     * Returns an int count for the deleted id.
     */
    int delete(Integer id);
}
