// Stand-in for the AdColony SDK's reward, which this project passes on without reading.
package com.adcolony.sdk;

/**
 * Empty here; the SDK's reward carries its name and amount.
 */
public class AdColonyReward {
}
