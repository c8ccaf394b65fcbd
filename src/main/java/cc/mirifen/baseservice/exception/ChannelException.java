/*
 * Checked exception base, built either from a cause or from a plain message.
 */
package cc.mirifen.baseservice.exception;

public class ChannelException extends Exception {
    public ChannelException(Throwable throwable){
        super(throwable);
    }
    public ChannelException(String message){
        super(message);
    }
}
