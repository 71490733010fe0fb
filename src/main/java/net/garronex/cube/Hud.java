/*
 * Row of four selectable hud slots plus a more button. Clicking a slot moves the focus frame and
 * sets focus_index. changeIcon, which BagWindow calls, puts a block id in the focused slot and
 * saves it to preferences. Slot ids are read back from preference keys hud0 to hud3 on
 * construction, and getCurrentId returns the focused slot's id.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Hud extends Group {
	Image btn_more;

	Icon[] hud_icon = new Icon[4];
	
	Group parentGroup;
	int focus_index = 0;
	Image focus;
	
	public Hud(final Group parent, final float x, final float y){
		focus = new Image(Assets.btn_focus);
		focus.setPosition(x - 2, y - 3);
		addActor(focus);
		
		for(int i = 0; i < 4; ++i){
			final int index = i;
			Image p = new Image(Assets.item);
			// Slots step by their own width plus 5 px; the focus frame sits 2 px left of and 3 px
			// below the slot it marks.
			p.setPosition(index * (p.getWidth() + 5) + x, y);
			addActor(p);
			final float item_width = p.getWidth();
			p.addListener(new ClickListener(){
				@Override
	            public void clicked(InputEvent event, float eventX, float eventY){
	                focus_index = index;
	                focus.setPosition(x + index * (item_width + 5) - 2, y - 3);
	            }
			});
		}
		
		btn_more = new Image(Assets.btn_more);
		btn_more.setPosition(4 * (btn_more.getWidth() + 5) + x, y);
		addActor(btn_more);
		
		for (int i = 0; i < hud_icon.length; ++i) {
			// When no value is stored, a slot defaults to its own index, giving ids 0, 1, 2 and 3.
			int id = Settings.prefs.getInteger("hud" + i, i);
			hud_icon[i] = new Icon(id);
			hud_icon[i].setPosition(i * 77 + x - 1, y);
			addActor(hud_icon[i]);
		}
		
		// The hud adds itself to the parent group, so callers need not add it.
		parent.addActor(this);
	}
	
	public void changeIcon(int id){
		hud_icon[focus_index].setID(id);
		// Flushing writes the change at once instead of waiting for a later flush.
		Settings.prefs.putInteger("hud" + focus_index, id);
		Settings.prefs.flush();
	}
	
	public int getCurrentId(){
		Gdx.app.log("gupojs", "id=" + hud_icon[focus_index].id);
		return hud_icon[focus_index].id;
	}
	
	public void setListener(ClickListener listener){
		btn_more.addListener(listener);
	}
}
