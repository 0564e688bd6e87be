/*
 * Turns an array of Chapter objects into list rows for an ArrayAdapter-backed list. Each row shows
 * the chapter name, a one-based number and an accent color. The color comes from cycling through
 * five fixed translucent color codes by position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.Chapter;

import com.valrovex.studyly.R;

public class ChapterAdapter extends ArrayAdapter<Chapter> {

    public Context mContext;
    public int mResource;
    public Chapter [] chaptersLists; //List of all the chapters

    public ChapterAdapter(@NonNull Context context, int resource, @NonNull Chapter[] objects) {
        super(context, resource, objects);
        mContext = context;
        // Kept alongside the copy given to super, and getView reads from this array rather than
        // from getItem.
        this.chaptersLists = objects;
        mResource = resource;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        String chap_name = chaptersLists[position].getChapName();
        LayoutInflater inflater =LayoutInflater.from(mContext);
        // A fresh row is inflated on every call and any passed convertView is discarded, so no
        // text or color from a previously shown row can carry over.
        convertView = inflater.inflate(mResource, parent, false);
        TextView chapterTitle = convertView.findViewById(R.id.list_title);
        TextView chapterNo = convertView.findViewById(R.id.list_no);
        View colorView = convertView.findViewById(R.id.card_color_view);

        chapterTitle.setText(chap_name);
        String colorCode = "";
        chapterNo.setText(String.valueOf(position + 1));
        // Colors repeat every five rows. Position 0 gives (0+1)%5 = 1 and the second code,
        // position 4 gives 0 and the first code, and position 5 starts over at 1.
        switch ((position+1) % 5) {
            case 0:
                colorCode = "#670d2c54";
                break;
            case 1:
                colorCode = "#67f6511d";
                break;
            case 2:
                colorCode = "#67ffb400";
                break;
            case 3:
                colorCode = "#6700a6ed";
                break;
            case 4:
                colorCode = "#677fb800";
                break;
            default:
                return convertView;
        }

        // Color.parseColor reads the leading two hex digits of an eight-digit code as alpha, so
        // each accent is drawn partly transparent.
        colorView.setBackgroundColor(Color.parseColor(colorCode));


        return convertView;
    }
}
