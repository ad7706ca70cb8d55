// Stand-in for the mcMMO plugin: why XP was gained.
package com.gmail.nossr50.datatypes.experience;

public enum XPGainReason {
    PVE
}
