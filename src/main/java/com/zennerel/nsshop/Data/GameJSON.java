/*
 * Plain data holder for one game's fields, filled through setters and read back through getters.
 * It implements Serializable, so instances can be written with Java serialization.
 */
package com.zennerel.nsshop.Data;

import java.io.Serializable;

public class GameJSON implements Serializable {
    /**
     * No constructor assigns these fields, so each starts as null until its setter is called. They
     * are package-private, so classes in this package can also read them directly.
     */
    String game;
    String game_type;
    String game_dev;
    String game_tw;
    String game_en;
    String game_d1;
    String game_d2;

    String game_cover;



    public String getGame_cover() { return this.game_cover; }
    public void setGame_cover(String s){ this.game_cover = s; }



    public String getGame() {
        return game;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getGame_dev() {
        return game_dev;
    }

    public String getGame_tw() {
        return game_tw;
    }

    public String getGame_en() {
        return game_en;
    }


    public String getGame_d1() {
        return game_d1;
    }

    public String getGame_d2() {
        return game_d2;
    }


    public void setGame(String s) {
        this.game = s;
    }

    public void setGame_type(String s) {
        this.game_type = s;
    }

    public void setGame_dev(String s) {
        this.game_dev = s;
    }

    public void setGame_tw(String s) {
        this.game_tw = s;
    }

    public void setGame_en(String s) {
        this.game_en = s;
    }

    public void setGame_d1(String s) {
        this.game_d1 = s;
    }

    public void setGame_d2(String s) {
        this.game_d2 = s;
    }
}
