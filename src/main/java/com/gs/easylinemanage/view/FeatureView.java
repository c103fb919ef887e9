/*
 * A home-screen tile that inflates a layout with a title text, a description text and an icon. Its
 * setters look those children up by id and fill them from resources or strings. The setters only
 * work after the constructor has inflated the layout.
 */
package com.gs.easylinemanage.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.common.MyUtil;

public class FeatureView extends FrameLayout {
	/**
	 * Backs the overridden getId and setId, so View's own id is not set through them.
	 */
	private int id;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Inflating into this frame attaches the layout's views as children, which every setter's
	 * findViewById depends on.
	 */
	public FeatureView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bus_home_item, this);
	}

	public synchronized void setTitleId(int titleId) {
		TextView tv = (TextView) findViewById(R.id.txt_bus_home_title);
		tv.setText(titleId);
	}
	public synchronized void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.txt_bus_home_title);
		tv.setText(title);
	}
	public synchronized void setTitleColor(int titleColor){
		TextView tv = (TextView) findViewById(R.id.txt_bus_home_title);
		// titleColor is a color resource id that is resolved here, not a raw color value.
		tv.setTextColor(this.getResources().getColor(titleColor));
	}


    /**
     * A non-empty desc is shown as HTML, and the resource text and arg are then ignored. Otherwise
     * the descriptionId string is used as a format pattern filled from arg.
     */
    public synchronized void setDescriptionId(int descriptionId,String arg,String desc) {
        String strText = this.getResources().getString(descriptionId);
        if (!MyUtil.IsEmptyOrNullString(desc) )
        {
            TextView tv = (TextView) findViewById(R.id.txt_bus_home_desc);
            tv.setText(Html.fromHtml(desc));

        }
        else
        {

            if (!MyUtil.IsEmptyOrNullString(arg))
            {
                // arg is comma-separated: the first value is parsed as Double and the rest as
                // Integer, e.g. "2.5,3,10" gives {2.5, 3, 10}. A value that does not parse throws
                // NumberFormatException.
                String[] obj=arg.split(",");
                Object[] objArray=new Object[obj.length];

                objArray[0]=Double.valueOf(obj[0]);
                for(int i=1;i<obj.length;i++)
                {
                    objArray[i]=Integer.valueOf(obj[i]);
                }
                strText=  String.format(strText,objArray);
            }

            TextView tv = (TextView) findViewById(R.id.txt_bus_home_desc);
            // The formatted text, or the raw resource text when arg is empty, is rendered as HTML
            // as well.
            tv.setText(Html.fromHtml(strText));

        }


	}


    public synchronized void setImageViewId(int imageViewId) {
        ImageView img = (ImageView) findViewById(R.id.img_bus_home_ioc);
        img.setImageDrawable(this.getResources().getDrawable(imageViewId));
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	
    	// Toggles the title text as well as the frame, so the title shows its own disabled state.
    	TextView tv = (TextView) findViewById(R.id.txt_bus_home_title);
    	tv.setEnabled(enabled);
    	super.setEnabled(enabled);
    }
}
