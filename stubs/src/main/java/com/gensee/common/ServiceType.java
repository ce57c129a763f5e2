/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the kind of live room to join.
 */
package com.gensee.common;

public enum ServiceType {
	ST_TRAINING
}
