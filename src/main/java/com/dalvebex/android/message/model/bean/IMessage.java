/*
 * Marker interface making every message bean Serializable through inheritance.
 */
package com.dalvebex.android.message.model.bean;

import java.io.Serializable;

public interface IMessage extends Serializable {

}
