// Stand-in for Nokia's phone API (a device, served by no registry): the emulator has no backlight
// or vibrator, so each request prints one line, and a run shows what the phone would have done.
package com.nokia.mid.ui;

public class DeviceControl {
	
	public static void setLights(int num, int level) {
		System.out.println("lights " + num + " " + level);
	}
	
	public static void startVibra(int duration, int strength) {
		System.out.println("vibra " + duration + " " + strength);
	}
	
}
