// Stands in for Unity's player (com.unity3d.player.UnityPlayer): the game engine is not part of this project.
package com.unity3d.player;

public class UnityPlayer {
    /** Unity would deliver the message to a game object; here it is printed as one line, so a run shows what the game received. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }
}
