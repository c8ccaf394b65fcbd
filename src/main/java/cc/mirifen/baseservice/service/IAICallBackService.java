/*
 * Contract for looking up a callback result as a string, given a phone number.
 */
package cc.mirifen.baseservice.service;

public interface IAICallBackService {

    String getCallBackResult(String phone);

}
