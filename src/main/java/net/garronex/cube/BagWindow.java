/*
 * Builds the bag dialog from a background, a fixed grid of 16 slot images, and a paged list of
 * Icon actors for every block id except 55, shown 16 per page. Clicking an icon passes its id to
 * Hud.changeIcon, which stores that id in the focused hud slot. The prev and next buttons keep
 * page within 1..total_page and call updatePage to swap which icons occupy the grid.
 */
package net.garronex.cube;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

public class BagWindow extends Group{
	ArrayList<Icon> icons = new ArrayList<Icon>();
	int page = 1;
	int icon_num_perpage = 16;
	ArrayList<Icon> visibleIcons = new ArrayList<Icon>();
	int total_page;
	ImageFont pageLabel;

	public BagWindow(final Hud hud){
		super();
		setName(Settings.BAG_DIALOG);
		
		Image img = new Image(Assets.bag);
		setPosition(Settings.WIDTH / 2 - img.getWidth() / 2, 125);
		addActor(img);
		
		for(int i = 0; i < icon_num_perpage; ++i){
			Image p = new Image(Assets.item);
			// Slots form 8 columns by 2 rows, 88 px apart across and 93 px apart down; slot 9
			// lands at x = 1*88+46 = 134 and y = 219-93 = 126.
			p.setPosition(i % 8 * 88 + 46, 219 - i / 8 * 93);
			addActor(p);
		}
		
		for(int i = 0; i < Settings.boxMax; ++i){
			// Id 55 is left out, so after it the list positions no longer equal ids; the click
			// handler therefore uses icon.id, not the list index.
			if(i != 55){
				final Icon icon = new Icon(i);
				icon.setTouchable(Touchable.enabled);
				icons.add(icon);
				icon.addListener(new ClickListener(){
	                @Override
	                public void clicked(InputEvent event, float x, float y){
	                	hud.changeIcon(icon.id);
	                }
	        	});
			}
		}
		
		// Rounds up so a partial last page still counts; 40 icons would give ceil(2.5) = 3 pages.
		total_page = (int)Math.ceil(icons.size() * 1.0f / icon_num_perpage);
		pageLabel = new ImageFont(Assets.num_page, 11, 0.8f);
		updatePage();
		pageLabel.setText(page + "/" + total_page);
		addActor(pageLabel);
		
		MyImageButton btn_prev = new MyImageButton(Assets.prev);
		btn_prev.setPosition(314, 56);
		btn_prev.setAction(new MyAction(){
			public void doSomething(){
				if(page > 1){
					--page;
					updatePage();
				}
			}
		});
		MyImageButton btn_next = new MyImageButton(Assets.next);
		btn_next.setPosition(420, 56);
		btn_next.setAction(new MyAction(){
			public void doSomething(){
				if(page < total_page){
					++page;
					updatePage();
				}
			}
		});
		addActor(btn_prev);
		addActor(btn_next);
	}
	
	private void updatePage(){
		pageLabel.setText(page + "/" + total_page);
		pageLabel.setPosition(391 - pageLabel.getWidth() / 2, 69);
		
		// Detaches the previous page's icons from this group and empties the list, walking
		// backwards so removal by index stays valid.
		for(int i = visibleIcons.size() - 1; i >= 0; --i){
			visibleIcons.remove(i).remove();
		}
		// Walks the list indices for the current page, so page 2 covers 16 to 31, and the size
		// check stops early on a short last page. Each icon takes its slot's grid position from i
		// % 16.
		for(int i = icon_num_perpage * (page - 1); i < icon_num_perpage * page; ++i){
			if(i < icons.size()){
				Icon icon = icons.get(i);
				visibleIcons.add(icon);
				
				int j = i % icon_num_perpage;
				icon.setPosition(j % 8 * 88 + 46, 219 - j / 8 * 93);
				
				addActor(icon);
			}
		}
	}
}
