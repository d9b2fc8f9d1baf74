/*
 * An empty class with no fields or methods of its own.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLBase {
}
