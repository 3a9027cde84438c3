/*
 * Fills a ColorManager from the app's raw JSON resource, which is read once into the static src
 * and parsed again for each section. Nine group colours come first, then colour entries from the
 * "ral" and "hempel" objects, then the "best" array is marked popular. CustomActivity.hempelNum is
 * reset to CustomActivity.limit before any parsing. An error in the group or "best" steps is
 * printed and ends the load, while JSON errors in the colour step are caught there.
 */
package pl.elralia.hempel;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JSONreader 
{
	static String src;
	
	

	public static void getJson(Context ctx, ColorManager man)
	{
		src=Utility.convertStreamToString(ctx.getResources().openRawResource(R.raw.json));
		CustomActivity.hempelNum = CustomActivity.limit;
		try 
		{				
			JSONObject jsonObject = new JSONObject(src).getJSONObject("group");
			// Group keys "1" to "9" are 1-based, so group "1" is stored at index 0.
			for(int i=1;i<=9;i++)
			{
				JSONObject grupa = jsonObject.getJSONObject(Integer.toString(i));
				man.setColorGroupRGB(getRGB(grupa.getInt("r"), grupa.getInt("g"), grupa.getInt("b")), i-1);
	        }
			solveObject(new JSONObject(src), man);
			JSONArray array = new JSONObject(src).getJSONArray("best");
			for (int i = 0; i < array.length(); i++) 
			{
	                JSONObject popular = array.getJSONObject(i);
	                CustomColor c =  new CustomColor();
	                c.setHempel(popular.getString("hempel"));
	                c.setRal(popular.getString("ral"));
	                c.setRgb(getRGB(popular.getInt("r"), popular.getInt("g"), popular.getInt("b")));
	                c.setCategory(popular.optInt("category", -1));
	                c.setPopular();                
			}
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
	}
	
	private static void solveObject(JSONObject ob, ColorManager man)
	{
		try 
		{
			solveArray(ob.getJSONObject("ral"), ob.getJSONObject("hempel"), man);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	private static void addColors(JSONObject obj, String ralId, String hempelId, ColorManager man) 
	{		
		Iterator<String> iterator = obj.keys();
	    while (iterator.hasNext()) 
	    {
			try 
			{
				String id = iterator.next();
				JSONObject color = obj.getJSONObject(id);
				// Copying the key in as "id" lets ralId or hempelId be "id", so in each pass the
				// key itself is read as that code.
				color.put("id", id);		
                String ralS = color.optString(ralId); 
                String hempelS = color.optString(hempelId);
                // A code of "0" is handled the same as a JSON null.
                if(ralS.equals("0"))
                	ralS="null";
                
                if(hempelS.equals("0"))
                	hempelS="null";
                
                String rgbS=getRGB(color.getInt("r"), color.getInt("g"), color.getInt("b"));
                int group = color.getInt("group")-1;
                int category = color.optInt("category", -1);
                
                // A missing RAL code becomes "aaaa" with no duplicate check, and a known RAL code
                // skips the whole entry. The Hempel side below works the same way, but uses
                // CustomActivity.getNum() in place of a missing code.
                if(ralS.equals("null"))
                {
                	ralS = "aaaa"; 
                }
                else
                {
                	if(man.existsRal(ralS))
                		continue;
                }
                if(hempelS.equals("null"))
                {
                	hempelS=CustomActivity.getNum();
                }
                else
                {
                	if(man.existsHempel(hempelS))
                		continue;
                }
                man.addColor(hempelS, ralS, rgbS, group, category);
            } catch (JSONException e) 
            {
				e.printStackTrace();
			}			
	    }
	}
	
	private static void solveArray(JSONObject ral, JSONObject hempel, ColorManager man)
	{
		// The ral pass runs first, so a pair found in both objects is added from ral and skipped
		// as a duplicate in the hempel pass.
		addColors(ral, "id", "hempel", man);
		addColors(hempel, "ral", "id", man);
	}
	
	private static String getRGB(int r, int g, int b)
	{
		// Each channel becomes two lowercase hex digits, so (255, 0, 16) gives "#ff0010".
		return String.format("#%02x%02x%02x", r,g,b);
	}
}
