/*
 * A plain holder for one calendar cell: grid position, label, date key, selection, text origin and
 * finish state, all read and written through unchecked getters and setters.
 */
package com.ixlevia.vocabulary.model;

/**
 * 日历（BZCalendarView）中一天的绘制信息。
 */
public class DateDrawModel {
    private int column, row;//列, 行
    private String dayStr;//显示的日期数字
    private String date;//年月日拼接（不补零），如 "202637"
    private boolean selected;//是否选中
    private int x, y;//文字绘制起点
    /**
     * An int field starts at 0, so a new cell reads as "checked in, not finished" until
     * setFinishState is called; selected likewise starts false.
     */
    private int finishState;//完成状态：-1 没打卡；0 打卡还没完成；1 打卡已完成

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }
}
