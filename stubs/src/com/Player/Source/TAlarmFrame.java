/*
 * Stand-in for the camera vendor's P2P player SDK alarm frame (com.Player.Source.TAlarmFrame),
 * with only what this app uses: the type itself. The stand-in never produces alarms.
 */
package com.Player.Source;

/** An alarm reported by a camera. Empty: PlayerCore.CameraGetAlarmInfo() always returns null. */
public class TAlarmFrame {
}
