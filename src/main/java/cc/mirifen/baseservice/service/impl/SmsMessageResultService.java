/*
 * Records SMS send attempts and delivery reports in the message table through MessageMapper. The
 * save methods build a MessageEntity from a channel response and insert it, with status SENDING on
 * success or FAILURE otherwise. The list variant splits a comma-separated account string and
 * inserts one row per number on a background thread. The report method answers the caller at once
 * with a result code, then on a separate thread finds each message by mobile and bizId and stamps
 * its final status. hasRecord reads a count from the same mapper.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.Columns;
import cc.mirifen.baseservice.dao.MessageMapper;
import cc.mirifen.baseservice.entity.MessageEntity;
import cc.mirifen.baseservice.model.sms.MessageDTO;
import cc.mirifen.baseservice.service.SmsMessageResultInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPT;
import cc.mirifen.sms.service.impl.MW.RPTResult;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsMessageResultService extends BaseService implements SmsMessageResultInterface {
    @Autowired
    private MessageMapper messageMapper;


    /**
     * Answers a batch delivery report with a reply that echoes cmd and seqid. A result of 0 means
     * the batch was accepted; -1 means an empty batch or an exception. The result is set before
     * the updates run, so 0 does not mean that any row matched.
     */
    @Override
    public MwrptResult saveSmsMessageListResult(String channel, final RPTResult rptResult) {
        MwrptResult mwrptResult = new MwrptResult();
        try {
            mwrptResult.setCmd(rptResult.getCmd());
            mwrptResult.setSeqid(rptResult.getSeqid());
            //结果错误
            if (rptResult == null) {
                mwrptResult.setResult(-1);
                return mwrptResult;
            }
            //集合为空
            if (CollectionUtils.isEmpty(rptResult.getRpts())) {
                mwrptResult.setResult(-1);
                return mwrptResult;
            }
            mwrptResult.setResult(0);
            // A new single-thread pool per call runs the updates in report order. Calling shutdown
            // right after submitting lets the queued task finish while this method returns without
            // waiting.
            ExecutorService pool = Executors.newFixedThreadPool(1);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    for (RPT rpt : rptResult.getRpts()) {
                        MessageEntity query = new MessageEntity();
                        query.setMobile(rpt.getMobile());
                        query.setBizId(rpt.getCustid());
                        // Looks up the earlier insert by mobile plus bizId, which the send path
                        // fills with custid. Reports with no matching row are skipped.
                        MessageEntity messageEntity = messageMapper.getSingle(query);
                        if (messageEntity != null && messageEntity.getId() != null) {
                            // Status 0 maps to SUCCESS and any other value to FAILURE; errcode is
                            // kept as failCode either way.
                            messageEntity.setSendStatus(rpt.getStatus() == 0 ? Columns.SendStatus.SUCCESS : Columns.SendStatus.FAILURE);
                            messageEntity.setUpdateDate(DateUtils.now());
                            messageEntity.setReceiveDate(DateUtils.now());
                            messageEntity.setFailCode(rpt.getErrcode());
                            messageMapper.updateByPrimaryKeySelective(messageEntity);
                        }
                    }

                }
            });
            pool.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            mwrptResult.setResult(-1);
        }

        return mwrptResult;
    }

    /**
     * Inserts one message row for a templated send. The templateId string is parsed to a short, so
     * a non-numeric or out-of-range value throws, is caught below, and leaves no row.
     */
    @Override
    public void saveSmsMessageResult(String channel, BaseJsonVo result, MessageDTO messageDTO) {
        try {
            MessageEntity message = new MessageEntity();
            message.setMobile(messageDTO.getMobile());
            message.setParams("");
            if (messageDTO.getTemplateId() != null) {
                message.setTemplateId(Short.valueOf(messageDTO.getTemplateId()));
            }
            if (result.isSuccess()) {
                message.setSendStatus(Columns.SendStatus.SENDING);
            } else {
                message.setSendStatus(Columns.SendStatus.FAILURE);
                message.setFailCode(result.getError_code().toString());
            }
            message.setRetry(0);
            message.setChannel(channel);
            message.setValidateCode("");
            message.setValidateStatus(Columns.ValidateStatus.NO);
            Date now = new Date();
            message.setCreateDate(now);
            message.setUpdateDate(now);
            if (result.isSuccess()) {
                // On success, the value returned by the channel is stored in failCode.
                message.setFailCode(result.getValue().toString());
            }
            //落地操作
            int count = messageMapper.insertSelective(message);
            logger.info("{}插入结果:{},生成的自增id为:{}", message, count, message.getId());

            if (!result.isSuccess()) {

            }
        } catch (Exception e) {
            // Failures are logged with the DTO and swallowed, so callers never see an insert
            // error.
            logger.error("插入Message数据异常" + messageDTO.toString(), e);
        }
    }

    /**
     * Inserts one row for a single mobile number, with the content kept as params and the template
     * id fixed at 1.
     */
    @Override
    public void saveSmsMessageResult(String channel, BaseJsonVo result, String account, String content, String custid) {
        try {
            MessageEntity message = new MessageEntity();
            message.setMobile(account);
            message.setParams(content);
            message.setBizId(custid);
            if (result.isSuccess()) {
                message.setSendStatus(Columns.SendStatus.SENDING);
                //保存sid
                if (StringUtils.isNotEmpty(result.getValue().toString())) {
                    message.setBizId(result.getValue().toString());
                } else {
                    message.setBizId(custid);
                }
            } else {
                message.setSendStatus(Columns.SendStatus.FAILURE);
                message.setFailCode(result.getError_code().toString());
            }
            message.setRetry(0);
            message.setChannel(channel);
            message.setValidateCode("");
            message.setValidateStatus(Columns.ValidateStatus.NO);
            message.setBizId(custid);
            Date now = new Date();
            message.setCreateDate(now);
            message.setTemplateId((short) 1);
            message.setUpdateDate(now);
            // The stored failCode ends up empty on success and holds the channel's error message
            // on failure.
            message.setFailCode(result.isSuccess() ? "" : result.getError_msg());
            //落地操作
            int count = messageMapper.insertSelective(message);
            logger.info("{}插入结果:{},生成的自增id为:{}", message, count, message.getId());

            if (!result.isSuccess()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("插入Message数据异常", e);
        }
    }

    /**
     * Returns before any row is written. The task saves each comma-separated number with the same
     * result, content and custid; for example "a,b" gives two rows. A single number with no comma
     * is saved directly.
     */
    @Override
    public void saveSmsMessageListResult(final String channel, final BaseJsonVo result, final String accountList, final String content, final String custid) {
        try {
            ExecutorService pool = Executors.newFixedThreadPool(1);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (accountList.contains(",")) {
                        for (String item : accountList.split(",")) {
                            saveSmsMessageResult(channel, result, item, content, custid);
                        }
                    } else {
                        saveSmsMessageResult(channel, result, accountList, content, custid);
                    }
                }
            });
            pool.shutdown();
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

    }

    /**
     * True when the mapper's count for this mobile and day is at least 1.
     */
    @Override
    public boolean hasRecord(String mobile, int day) {
        if (messageMapper.hasRecord(day, mobile) >= 1) {
            return true;
        }
        return false;
    }
}
