/*
 * Stand-in for the reward-offer service's SDK, which is not rebuilt here: the callback that
 * MetapsFactory.confirmOfferResultAll hands each offer result to.
 */
package net.metaps.sdk;

public interface Receiver {

	/** An offer result without error, worth point. */
	boolean retrieve(int point, TapHistory history);

	/** An offer result with an error code. */
	boolean finalizeOnError(TapHistory history);
}
