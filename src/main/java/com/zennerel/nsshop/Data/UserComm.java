/*
 * A plain holder for five Strings named _acc, _nick, _game, _comm and _time, with a getter and a
 * setter for each. The no-argument constructor leaves all five null. The five-argument constructor
 * assigns them by position, so arguments must follow that declared order.
 */
package com.zennerel.nsshop.Data;

public class UserComm {
    String _acc , _nick ,_game , _comm , _time;

    public UserComm() {
    }

    public UserComm(String _acc , String _nick ,String _game , String _comm , String _time) {
        this._acc = _acc;
        this._nick = _nick;
        this._game = _game;
        this._comm = _comm;
        this._time = _time;
    }

    public String get_acc() {
        return _acc;
    }

    public void set_acc(String _acc) {
        this._acc = _acc;
    }

    public String get_nick() {
        return _nick;
    }

    public void set_nick(String _nick) {
        this._nick = _nick;
    }

    public String get_game() {
        return _game;
    }

    public void set_game(String _game) {
        this._game = _game;
    }

    public String get_comm() {
        return _comm;
    }

    public void set_comm(String _comm) {
        this._comm = _comm;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }
}
