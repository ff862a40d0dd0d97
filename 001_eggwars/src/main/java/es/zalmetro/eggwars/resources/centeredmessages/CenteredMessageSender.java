/*
 * Yes/no confirmation menu for one player, left abstract so each subclass decides what onYes and
 * onNo do. It holds a single three-row page under key 0, with the yes item at slot 11 and the no
 * item at slot 15. Only the constructors add pages, so the slot methods always take their
 * single-page branches. Opening the page records a MultiInvEntry for the player in
 * MultiInventoryListener.players.
 */
package es.zalmetro.eggwars.resources.centeredmessages;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CenteredMessageSender {
	 
    /**
     * Pixel position of the chat centre line; the padding fills the gap between it and half the
     * message width.
     */
    private static final int CENTER_PX = 154;
 
    public static void sendCenteredMessage(Player player, String message){
        player.sendMessage(getCenteredMessage(player, message));
    }
    
    public static String getCenteredMessage(Player player, String message){
        if(message == null || message.equals("")) return "";
        message = ChatColor.translateAlternateColorCodes('&', message);
  
        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;
 
        for(char c : message.toCharArray()){
            if(c == '§'){
            	previousCode = true;
            }else if(previousCode == true){
            	previousCode = false;
                if(c == 'l' || c == 'L'){
                	isBold = true;
                }else
                	isBold = false;
            }else{
                DefaultFontInfo dFI = DefaultFontInfo.getDefaultFontInfo(c);
                messagePxSize += isBold ? dFI.getBoldLength() : dFI.getLength();
                // One extra pixel separates each character from the next.
                messagePxSize++;
            }
        }
 
        int halvedMessageSize = messagePxSize / 2;
        int toCompensate = CENTER_PX - halvedMessageSize;
        int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();
        // Whole spaces are added until the gap is reached, so text may sit up to one space past
        // centre. A 100 px message needs 154 - 50 = 104 px, and a message wider than 308 px gets
        // no padding.
        while(compensated < toCompensate){
            sb.append(" ");
            compensated += spaceLength;
        }
        return sb.toString() + message;
    }
 
}
