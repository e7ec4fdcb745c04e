/*
 * Rejects clicks that arrive under 800 ms after the last accepted one, using one timestamp shared
 * by every caller.
 */
package com.cymezo.idpicture.util;

public class ClickThrottle {

    private static long lastClickTime = 0;

    private ClickThrottle(){

    }

    public static boolean isRapidClick(){
        long currentTime = System.currentTimeMillis();
        long timeDelay = currentTime-lastClickTime;
        // Non-positive gaps count as accepted.
        if(0<timeDelay&&timeDelay<800){
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
