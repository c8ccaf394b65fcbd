package cc.mirifen.baseservice.entity.yi_zhi;

/**
 *  通话记录
 */
public class CallRecord {

}
