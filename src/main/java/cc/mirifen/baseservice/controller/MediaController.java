/*
 * REST endpoints under /media upload, delete and list media files. An upload records the logged-in
 * user's id as uploader, and the listing can be narrowed to that user's own uploads.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.system.MediaQuery;
import cc.mirifen.baseservice.service.system.IMediaService;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/media")
public class MediaController extends AuthBaseController
{
    @Autowired
    private IMediaService mediaService;

    /**
     * The file part and the fileName part are both required request parameters. The service's
     * BaseJsonVo is returned as it is.
     */
    @PostMapping("/upload")
    public BaseJsonVo uploadMedia(@RequestParam("file") MultipartFile file, @RequestParam("fileName") String fileName) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();

        return mediaService.upload(file, fileName, user.getUserId());
    }

    @RequestMapping("/delete")
    public BaseJsonVo delete(Integer id) throws AuthorizeException
    {
        // Deletion uses only the id; this handler does not look up the current user.
        mediaService.delete(id);
        return BaseJsonVo.success("");
    }

    @RequestMapping("/getMediaList")
    public BaseJsonVo getMediaList(MediaQuery mediaQuery) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();
        // Only an explicit true for showOwn filters by the caller. False or null leaves uploadUser
        // as it was bound from the request.
        if (Objects.equals(mediaQuery.getShowOwn(), true)) mediaQuery.setUploadUser(user.getUserId());

        return BaseJsonVo.success(mediaService.getDataList(mediaQuery));
    }

}
