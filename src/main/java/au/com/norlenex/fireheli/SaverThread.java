/*
 * Saves a terrain grid as level 1 through DbAdaptor on whatever thread runs it, and only after
 * closing the database does it message the handler, which dismisses dialog 1 of the parent on the
 * thread that built this object; that thread needs a Looper.
 */
package au.com.norlenex.fireheli;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class SaverThread implements Runnable{

	private Context mContext;
    private Activity mParent;
    private float terrain[][];

    private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
        mParent.dismissDialog(1);
      }
    };
    
    public SaverThread(Context context, Activity parent, float terrain[][]){
    	mContext = context;
    	mParent = parent;
    	this.terrain = terrain;
    	
    }

    public void run() {
    	DbAdaptor db = new DbAdaptor(mContext);
        db.open();
        db.putLevel(1, terrain);
        db.close();
        handler.sendEmptyMessage(0);
    }

}
