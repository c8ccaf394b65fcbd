/*
 * Checked ChannelException whose message is always the fixed text AmountNotEnough.
 */
package cc.mirifen.baseservice.exception;

public class AmountNotEnoughException extends ChannelException {
	public AmountNotEnoughException(){
		super("AmountNotEnough");
	}
}
