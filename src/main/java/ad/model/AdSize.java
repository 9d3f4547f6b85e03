/*
 * Ad width and height in a small value type that serializes to JSON and prints as, for example,
 * -1X60.
 */
package ad.model;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AdSize 
{
    int width,height;
    /**
     * Shared instance: setHeight on it changes the size seen by every holder.
     */
    public static AdSize DEFAULT = new AdSize(-1,60);
    
    public AdSize(int w,int h) 
    {
        width = w;
        height = h;
    }

    public int getHeight() 
    {
        return height;
    }

    /**
     * Returns null if org.json rejects a value.
     */
    public JSONObject toJson() 
    {
        JSONObject obj = new JSONObject();
        try 
        {
            obj.put("width",width);
            obj.put("height",height);
            return obj;
        }
        catch(JSONException e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    @NonNull
    @Override
    public String toString()
    {
        return String.format("%dX%d",width,height);
    }

    public void setHeight(int h) 
    {
        height = h;
    }
}
