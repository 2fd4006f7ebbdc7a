/*
 * Marker interface that only extends Serializable and declares no members.
 */
package cc.zendelor.bang.enmu;

import java.io.Serializable;

public abstract interface GsonSerializable
  extends Serializable
{
}
