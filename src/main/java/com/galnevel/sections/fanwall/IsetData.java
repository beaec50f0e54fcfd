/*
 * Lets a receiver be handed a post with its index, or called through setDatafull.
 */
package com.galnevel.sections.fanwall;

import com.galnevel.datamodel.entities.FanPostDataModel;

public interface IsetData {
    public void setData(int postion, FanPostDataModel postImage);

    public void setDatafull();
}
