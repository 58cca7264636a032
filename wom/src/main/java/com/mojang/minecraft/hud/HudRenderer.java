package com.mojang.minecraft.hud;

import com.mojang.minecraft.GameClient;
import com.mojang.minecraft.render.TextureManager;
import com.mojang.minecraft.render.Tessellator;
import com.mojang.minecraft.gamemode.SurvivalMode;
import com.mojang.minecraft.level.tile.Tile;
import com.mojang.minecraft.player.Inventory;
import com.norrorio.Alert;
import com.norrorio.KPlayer;
import com.norrorio.Wom;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class HudRenderer extends Gui {
    public List pendingChat = new ArrayList();
    private Random random = new Random();
    
    public static SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat datetime = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
    public static SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
    public static String eol = System.getProperty("line.separator");

    public class ChatEntry {

	public String chatLine;
	public long chatTime;
	
	public ChatEntry (String line) {
	    chatLine = line;
	    chatTime = new Date().getTime();
	    
	    String filled = datetime.format(chatTime) + " " + FontRenderer.strip(line).replaceAll("[\u0000-\u000F]+", "");
	    try {
		FileWriter fw = new FileWriter("chat-" + date.format(chatTime) + ".log", true);
		fw.write(filled + eol);
		fw.close();
	    } catch (IOException e) {
		System.out.println("Cannot log to chatlog: " + e);
	    }
	    System.out.println(filled);
	}
    }

    
    public List<ChatEntry> chatLog = new ArrayList<ChatEntry>();
    
    private GameClient mc;
    private int scaleWidth;
    private int scaleHeight;
    private int width;
    private int height;
    public String hoveredPlayer = null;
    public int randomSalt = 0;

    public HudRenderer(GameClient minecraft, int width, int height) {
        this.mc = minecraft;
        this.width = width;
        this.height = height;
        this.scaleHeight = 240;
        this.scaleWidth = (int)Math.floor((float)width / height * this.scaleHeight);
    }
    public void renderHud(float tickDelta, boolean screenOpen, int mouseX, int mouseY) {
	this.draw(tickDelta, screenOpen, mouseX, mouseY);
    }
    public boolean uiIsOn = true;
    public boolean showTime = false;
    public boolean talkBg = true;
    public boolean chatBg = false;
    private boolean chatMoveCheck = false;
    
    public void draw(float tickDelta, boolean screenOpen, int mouseX, int mouseY) {
	FontRenderer font = this.mc.font;
	
	if (Wom.needsUpdate) updateVariables();
	
	if (!uiIsOn) return;
	
        this.mc.renderer.enableGuiMode();
        TextureManager textureManager = this.mc.textureManager;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.mc.textureManager.loadTexture("/gui/gui.png"));
        Tessellator tessellator = Tessellator.instance;
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glEnable(GL11.GL_BLEND);
        Inventory inv = this.mc.player.inventory;
        this.blitOffset = -90.0F;
        this.blit(this.scaleWidth / 2 - 91, this.scaleHeight - 22, 0, 0, 182, 22);
        this.blit(this.scaleWidth / 2 - 91 - 1 + inv.selected * 20, this.scaleHeight - 22 - 1, 0, 22, 24, 22);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.mc.textureManager.loadTexture("/gui/icons.png"));
        this.blit(this.scaleWidth / 2 - 7, this.scaleHeight / 2 - 7, 0, 0, 16, 16);
        // Hearts blink while the player is invulnerable
        int blinking = this.mc.player.invulnerableTime / 3 % 2 == 1 ? 1 : 0;
        if(this.mc.player.invulnerableTime < 10) {
            blinking = 0;
        }

        int health = this.mc.player.health;
        int lastHealth = this.mc.player.lastHealth;
        this.random.setSeed(this.randomSalt * 312871);
        if(this.mc.gameMode.isSurvival()) {
            int i;
            int j;
            int k;
            int y;
            for(i = 0; i < 10; ++i) {
                j = 0;
                if(blinking != 0) {
                    j = 1;
                }

                k = this.scaleWidth / 2 - 91 + (i << 3);
                y = this.scaleHeight - 32;
                if(health <= 4) {
                    y += this.random.nextInt(2);
                }

                this.blit(k, y, 16 + j * 9, 0, 9, 9);
                if(blinking != 0) {
                    if((i << 1) + 1 < lastHealth) {
                        this.blit(k, y, 70, 0, 9, 9);
                    }

                    if((i << 1) + 1 == lastHealth) {
                        this.blit(k, y, 79, 0, 9, 9);
                    }
                }

                if((i << 1) + 1 < health) {
                    this.blit(k, y, 52, 0, 9, 9);
                }

                if((i << 1) + 1 == health) {
                    this.blit(k, y, 61, 0, 9, 9);
                }
            }

            // Air bubbles
            if(this.mc.player.isUnderWater()) {
                i = (int)Math.ceil((this.mc.player.airSupply - 2.0D) * 10.0D / 300.0D);
                j = (int)Math.ceil(this.mc.player.airSupply * 10.0D / 300.0D) - i;

                for(k = 0; k < i + j; ++k) {
                    if(k < i) {
                        this.blit(this.scaleWidth / 2 - 91 + (k << 3), this.scaleHeight - 32 - 9, 16, 18, 9, 9);
                    } else {
                        this.blit(this.scaleWidth / 2 - 91 + (k << 3), this.scaleHeight - 32 - 9, 25, 18, 9, 9);
                    }
                }
            }
        }

        GL11.glDisable(GL11.GL_BLEND);

        int slot;
        int slotY;
        int invSlot;
        for(slot = 0; slot < inv.slots.length; ++slot) {
            int slotX = this.scaleWidth / 2 - 90 + slot * 20;
            slotY = this.scaleHeight - 16;
            invSlot = inv.slots[slot];
            if(invSlot > 0) {
                GL11.glPushMatrix();
                GL11.glTranslatef(slotX, slotY, -50.0F);
                float popProgress;
                if(inv.popTime[slot] > 0) {
                    popProgress = (inv.popTime[slot] - tickDelta) / 5.0F;
                    float popSquared = popProgress * popProgress;
                    float bounce = -8.0F * (float)Math.sin(popSquared * 3.1415927F);
                    float scaleX = 1.0F + (float)Math.sin(popSquared * 3.1415927F);
                    float scaleY = 1.0F + (float)Math.sin(popProgress * 3.1415927F);
                    GL11.glTranslatef(10.0F, 10.0F + bounce, 0.0F);
                    GL11.glScalef(scaleX, scaleY, 1.0F);
                    GL11.glTranslatef(-10.0F, -10.0F, 0.0F);
                }

                GL11.glScalef(10.0F, 10.0F, 10.0F);
                GL11.glTranslatef(1.0F, 0.5F, 0.0F);
                GL11.glRotatef(-30.0F, 1.0F, 0.0F, 0.0F);
                GL11.glRotatef(45.0F, 0.0F, 1.0F, 0.0F);
                GL11.glTranslatef(-1.5F, 0.5F, 0.5F);
                GL11.glScalef(-1.0F, -1.0F, -1.0F);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureManager.loadTexture("/terrain.png"));
                tessellator.resetState();
                Tile.tiles[invSlot].renderPreview(tessellator);
                tessellator.flush();
                GL11.glPopMatrix();
                if(inv.count[slot] > 1) {
                    String countText = "" + inv.count[slot];
                    font.shadow(countText, slotX+19-font.getWidth(countText),slotY+6,16777215);
                }
            }
        }

        font.shadow("0.30", 2, 2, 16777215);

        //If we are in debug mode
        if(this.mc.settings.showDebug) {
            font.shadow(this.mc.debugText, 2, 11, 16777215);
        }

        HashMap<String, String> config = Wom.serverConfig;
        String out;
        int xOffset;
        
        out = config.get("server.name");
        if (out != null && out.length() > 0) {
            xOffset = font.getWidth(out);
            font.shadow(out, scaleWidth-xOffset-2, 2, 0xFFFFFF);
        }
        
        out = config.get("server.detail");
        if (out != null && out.length() > 0) {
            xOffset = font.getWidth(out);
            font.shadow(out, scaleWidth-xOffset-2, 11, 0xFFFFFF);
        }
        
        out = config.get("detail.user");
        if (out != null && out.length() > 0) {
            xOffset = font.getWidth(out);
            font.shadow(out, scaleWidth-xOffset-2, 20, 0xFFFFFF);
        }
        int alertIndex=0;
        
	float maxAlertHeight = 180.0f;
	float rowHeight = 10.0f * font.userScale;
	int yOff = -2 + font.getHeight();
	
	int maxToDraw = (int)(maxAlertHeight / rowHeight);
	
        Wom.cleanAlerts();
        for (Alert a : Wom.alerts) {
            alertIndex++;
            if (alertIndex > maxToDraw) {
        	Wom.alerts.remove(0);
        	continue;
            }
            
            out = a.text;
            xOffset = font.getWidth(out);
            float yWrite = 25.0f + rowHeight * alertIndex;
            font.shadow(out, scaleWidth-xOffset-2, (int)yWrite, 0xFFFFFF);
        }
        
        if(this.mc.gameMode instanceof SurvivalMode) {
            String score = "Score: &e" + this.mc.player.getScore();
            font.shadow(score, this.scaleWidth - font.getWidth(score) - 2, 2, 16777215);
            font.shadow("Arrows: " + this.mc.player.arrows, this.scaleWidth / 2 + 8, this.scaleHeight - 16 - 17, 16777215);
        }

        boolean chatBgEnabled = false;
        if (mc.currentScreen instanceof ChatScreen) {
            chatBgEnabled = true;
            if (chatMoveCheck) KPlayer.noPush=true;
        } else {
            if (chatMoveCheck) KPlayer.noPush=false;
        }
        
        long nowTime = new Date().getTime();
        boolean showChatBG = (chatBg || (chatBgEnabled && talkBg));
        
        // Count the lines to show; old lines fade out unless the chat screen is open
        int chatLineLimit = 0;
        for (int i=0;i<chatLog.size() && i < maxToDraw;i++) {
            ChatEntry out2 = chatLog.get(i);
            long linetime = (nowTime - out2.chatTime)/1000;
            if (!chatBgEnabled) {
        	if (linetime >= 20)
        	    break;
        	if (linetime >= 5 && i > 10)
        	    break;
            }
            chatLineLimit++;
        }
        if (chatLineLimit > 0) {
            if (showChatBG) {
        	int bgColor = 0x30000000;
        	if (chatBgEnabled) bgColor = 0x60000000;
        	float bgHeight = 18.0f + (chatLineLimit+1) * rowHeight;
        	fill(2,
        		(int)(scaleHeight - bgHeight), 
        		scaleWidth-2, 
        		(int)(scaleHeight - 16 - rowHeight), 
        		bgColor);
            }
            for (int i=0;i<chatLineLimit;i++) {
        	ChatEntry out2 = chatLog.get(i);
        	
        	int writeY = (int)(scaleHeight - (i + 2) * rowHeight - 16);
        	if (chatBgEnabled && showTime)
        	    font.shadow(time.format(out2.chatTime) + ": " + out2.chatLine, 3, writeY, 0xFFFFFF);
        	else
            	    font.shadow(out2.chatLine, 3, writeY, 0xFFFFFF);
            }
        }
        
        int centerX = this.scaleWidth / 2;
        int centerY = this.scaleHeight / 2;
        
        hoveredPlayer=null;

        // Player list while Tab is held
        if(Keyboard.isKeyDown(Keyboard.KEY_TAB) && mc.network != null && mc.network.isConnected()) {
            List players = mc.network.getPlayerNames();
            GL11.glEnable(GL11.GL_BLEND);
    	    GL11.glDisable(GL11.GL_TEXTURE_2D);
    	    GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA);
    	    GL11.glBegin(GL11.GL_QUADS);
    	    GL11.glColor4f(0.0f,0.0f,0.0f,0.7f);
    	    GL11.glVertex2f(centerX+128, centerY-68-12);
    	    GL11.glVertex2f(centerX-128, centerY-68-12);
    	    GL11.glColor4f(0.20f,0.20f,0.20f,0.80f);
    	    GL11.glVertex2f(centerX-128, centerY+68);
    	    GL11.glVertex2f(centerX+128, centerY+68);
    	    GL11.glEnd();
    	    GL11.glDisable(GL11.GL_BLEND);
    	    GL11.glEnable(GL11.GL_TEXTURE_2D);
    	    
    	    String header = "Connected players:";
    	    int headerW = font.getWidth(header);
    	    font.shadow(header, centerX-(headerW/2), centerY-64-12, 0xFFFFFF);
            
            for(int playerIndex = 0; playerIndex < players.size(); ++playerIndex) {
                int writeX = centerX + ((playerIndex%2)*120) - 120;
                int writeY = centerY - 64 + ((playerIndex/2)<<3);
        	
        	String playerName = (String)players.get(playerIndex);
        	if (screenOpen && 
        		mouseX >= writeX && 
        		mouseY >= writeY && 
        		mouseX < writeX+120 && 
        		mouseY < writeY+8) {
	    	    hoveredPlayer = playerName;
	    	    font.draw(playerName, writeX+2, writeY, 0xFFFFFF);
        	} else {
        	    font.draw(playerName, writeX, writeY, 0xEEEEEE);
        	}
            }
        }
    }
    public void addChatMessage(String line) {
	this.chatLog.add(0, new ChatEntry(line));
	while (chatLog.size() > 5000) {
	    this.chatLog.remove(chatLog.size()-1);
	}
    }
    private void updateVariables() {
	System.out.println("Updating variables");
	uiIsOn = Wom.PREFERENCES.get("client.ui","on").equals("on");
        showTime = Wom.PREFERENCES.get("client.chattimes", "off").equals("on");
        
        String prefString = Wom.PREFERENCES.get("client.chatbg", "talk");
        if (prefString.equals("talk")) {
            chatBg = false;
            talkBg = true;
        } else if (prefString.equals("on")) {
            chatBg = true;
            talkBg = true;
        } else {
            chatBg = false;
            talkBg = false;
        }
        FontRenderer font = mc.font;
        String fontPref = Wom.PREFERENCES.get("client.colors", "new");
        
        if (fontPref.equals("old")) {
            font.colorType = 0;
        } else if (fontPref.equals("beta")) {
            font.colorType = 2;
        } else {
            font.colorType = 1;
        }
        
        String scalePref = Wom.PREFERENCES.get("pref.fontscale", "1");
        font.userScale = 1.0f;
        try {
            font.userScale = Float.parseFloat(scalePref);
        } catch (NumberFormatException e) {
            font.userScale = 1.0f;
        }
        
        Wom.needsUpdate=false;
        
        String movePref = Wom.PREFERENCES.get("client.immovable", "off");
        if (movePref.equals("talk")) {
            chatMoveCheck = true;
        } else if (movePref.equals("on")) {
            chatMoveCheck = false;
            KPlayer.noPush = true;
        } else {
            chatMoveCheck = false;
            KPlayer.noPush = false;
        }
    }
}
