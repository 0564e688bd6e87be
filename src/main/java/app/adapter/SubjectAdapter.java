/*
 * Turns an array of Subject objects into list rows, each showing the subject's full name, a
 * one-based number and an accent color. The color cycles through five fixed translucent codes by
 * position, the same scheme ChapterAdapter uses.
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

import app.model.Subject;

import com.valrovex.studyly.R;

public class SubjectAdapter extends ArrayAdapter<Subject> {

    public Context mContext;
    public int mResource;
    public Subject[] subjectsLists; //List of all the subjects


    public SubjectAdapter(Context context, int resource, Subject[] subjectsLists) {
        super(context, resource, subjectsLists);
        mContext = context;
        mResource = resource;
        this.subjectsLists = subjectsLists;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // getItem reads the array handed to super, which is the same array stored in
        // subjectsLists.
        String subject_name = getItem(position).getSubFullname();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The row is re-inflated on every call, ignoring any recycled convertView, so each row
        // starts from the layout's defaults.
        convertView = inflater.inflate(mResource, parent, false);
        TextView subTitle = convertView.findViewById(R.id.list_title);
        TextView subNo = convertView.findViewById(R.id.list_no);
        View colorView = convertView.findViewById(R.id.card_color_view);

        subTitle.setText(subject_name);
        String colorCode = "";
        subNo.setText(String.valueOf(position + 1));
        // Position 0 maps to (0+1)%5 = 1 and the second code, and the fifth row, position 4, maps
        // to 0 and the first code.
        switch ((position + 1) % 5) {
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

        colorView.setBackgroundColor(Color.parseColor(colorCode));

        return convertView;
    }
}
