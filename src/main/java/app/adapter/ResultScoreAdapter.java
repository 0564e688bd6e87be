/*
 * Shows one row per stored quiz result, each with the chapter name, a "correct/total" score and a
 * pie chart. The chart has a red slice for incorrect answers, a green slice for correct ones and
 * the percentage correct in its center. Results arrive as a list of ResultRecord objects, read in
 * onBindViewHolder by position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ResultRecord;

import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class ResultScoreAdapter extends RecyclerView.Adapter<ResultScoreAdapter.ScoreHolder> {

    public Context context;

    public List<ResultRecord> resultDBList; //List of all the results

    public ResultScoreAdapter(Context context, List<ResultRecord> resultDBList) {
        this.context = context;
        this.resultDBList = resultDBList;


    }

    //Creates view holder as needed
    @NonNull
    @Override
    public ScoreHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View resultDBlist = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.resultdb_inflator, viewGroup, false);
        return new ScoreHolder(resultDBlist);

    }

    //returns length of data list
    @Override
    public int getItemCount() {
        return resultDBList.size();
    }

    //Uses the position as the item id
    @Override
    public long getItemId(int position) {
        // Positions act as stable ids because the list is only read here, never reordered.
        return position;
    }

    //Uses the position as the view type
    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means RecyclerView never hands one position's holder
        // to another position, since holders are pooled by type.
        return position;
    }


    //Binds data to the view
    @Override
    public void onBindViewHolder(@NonNull ScoreHolder scoreHolder, int position) {


        ResultRecord result = resultDBList.get(position);
        List<SliceValue> pieData = new ArrayList<>();

        scoreHolder.chapterName.setText(result.getChapterName());
        // The total is the sum of the two counts; 7 correct and 3 incorrect shows "7/10".
        scoreHolder.chapterScore.setText(String.valueOf(result.getCorrectAnswer() + "/" + (result.getCorrectAnswer() + result.getIncorrectAnswer())));


        int wrongAns = result.getIncorrectAnswer();
        int correctAns = result.getCorrectAnswer();


        // Slice sizes are the raw counts, and the chart library turns them into proportions.
        SliceValue red = new SliceValue(wrongAns, Color.parseColor("#b2E91E1E")); //red
        red.setLabel(String.valueOf(wrongAns));
        pieData.add(red);

        SliceValue green = new SliceValue(correctAns, Color.parseColor("#4CAF50")); //green
        green.setLabel(String.valueOf(correctAns));
        pieData.add(green);


        PieChartData pieChartData = new PieChartData(pieData);
        try {
            // Integer division truncates: 7 of 10 gives 70%, and 2 of 3 gives 200/3 = 66%. With
            // both counts zero, the division throws ArithmeticException before any later setting
            // runs. The catch then sets "0%", so that chart has no center circle and keeps the
            // default label and font settings.
            pieChartData.setCenterText1(String.valueOf(((correctAns * 100)/(correctAns + wrongAns))) + "%");
            pieChartData.setHasCenterCircle(true);
            pieChartData.setCenterText1FontSize(20);
            pieChartData.setHasLabelsOnlyForSelected(true);
            pieChartData.setHasLabels(false);
        }catch (Exception e)
        {
            pieChartData.setCenterText1("0%");
        }
        scoreHolder.pieChartView.setPieChartData(pieChartData);

    }


    //Sets views
    public static class ScoreHolder extends RecyclerView.ViewHolder {

        public TextView chapterName, chapterScore;
        public PieChartView pieChartView;
        public ScoreHolder(@NonNull View itemView) {
            super(itemView);

            chapterName = itemView.findViewById(R.id.chapter_name_resultDB);
            chapterScore = itemView.findViewById(R.id.score_textview_resultDB);
            pieChartView = itemView.findViewById(R.id.pieChartView_resultDB);
        }

    }

}
