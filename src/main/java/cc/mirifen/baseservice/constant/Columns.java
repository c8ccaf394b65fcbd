/*
 * Groups integer status codes as constants in abstract nested holders, which cannot be
 * instantiated directly. Send progress runs from 0 for failure to 3 for a success receipt, and the
 * validation flag is 0 or 1.
 */
package cc.mirifen.baseservice.constant;

public abstract class Columns {

    public static abstract class SendStatus {

        /**
         * 发送失败
         */
        public static final Integer FAILURE = 0;

        /**
         * 发送中
         */
        public static final Integer SENDING = 1;

        /**
         * 发送成功
         */
        public static final Integer SUCCESS = 2;

        /**
         * 发送成功回执
         */
        public static final Integer COMPLETE = 3;
    }

    public static abstract class ValidateStatus{

        public static final Integer NO = 0;

        public static final Integer YES = 1;

    }

}
