/*
 * Fills a RecyclerView with a per-question review after a quiz. For each position it reads the
 * correct option letter from answersLists, and the question and option texts from the shared
 * AppData.questionsLists at the same index. If that index appears in wrongAnswerNo, it also
 * reveals a second card with the user's letter and text taken from AppData.userAnswers. All three
 * sources are indexed by the same position, so they must stay aligned and hold at least as many
 * entries as answersLists.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.AppData;
import app.model.QuestionAnswer;

import com.valrovex.studyly.R;

import java.util.List;

public class ResultQuestionAdapter extends RecyclerView.Adapter<ResultQuestionAdapter.QuestionHolder> {


    /**
     * One correct answer per question; its length sets the item count.
     */
    public QuestionAnswer[] answersLists;
    /**
     * Zero-based question indexes answered wrongly; each entry is compared with the bound
     * position.
     */
    public List<Integer> wrongAnswerNo;


    public ResultQuestionAdapter(QuestionAnswer[] answersLists, List<Integer> wrongAnswerNo ) {

        this.answersLists = answersLists;
        this.wrongAnswerNo = wrongAnswerNo;

    }


    //Creates view holder as needed
    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View questionList = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_question_inflator, viewGroup, false);
        return new QuestionHolder(questionList);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder questionHolder, int i) {

        // getAnswerValue gets the letter as stored, and its match is case-sensitive on lowercase
        // a–d. For example, answer "b" shows "B : " followed by option B's text, while a stored
        // "B" would give empty text.
        String rightAnswer = getAnswerValue(answersLists[i].getAnswer(), i);
        questionHolder.rightOption.setText(answersLists[i].getAnswer().toUpperCase() + " : ");
        questionHolder.questionNo.setText("Q" + (i + 1) +")");
        questionHolder.questionTitle.setText(AppData.questionsLists[i].getQuestion());
        questionHolder.rightOptionText.setText(rightAnswer);


        // Each Integer is unboxed for the comparison; a duplicate index just sets the same views
        // again.
        for (Integer no : wrongAnswerNo) {
            if (no == i) {
                questionHolder.wrongCardView.setVisibility(View.VISIBLE);
                // The user's answer is looked up by question position, so userAnswers must have an
                // entry at every wrong index.
                questionHolder.wrongOption.setText(AppData.userAnswers.get(i).toUpperCase() + " : ");
                questionHolder.wrongOptionText.setText(getAnswerValue(AppData.userAnswers.get(i), i));
            }
        }

        // Nothing here hides the wrong card again, so holders are kept out of recycling. Otherwise
        // a row that revealed that card could be reused for a correctly answered question and
        // still show it.
        questionHolder.setIsRecyclable(false);
    }


    //returns length of data list
    @Override
    public int getItemCount() {
        return answersLists.length;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Looks up each row view once per inflation so binding only sets text and visibility.
     */
    public class QuestionHolder extends RecyclerView.ViewHolder {

        public TextView questionTitle, questionNo, wrongOptionText, rightOptionText, rightOption, wrongOption;
        public CardView rightCardView, wrongCardView;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);

            questionTitle = itemView.findViewById(R.id.question_title2);
            questionNo = itemView.findViewById(R.id.q_no);
            wrongOptionText = itemView.findViewById(R.id.wrong_option_text);
            rightOptionText = itemView.findViewById(R.id.right_option_text);
            rightOption = itemView.findViewById(R.id.right_option);
            wrongOption = itemView.findViewById(R.id.wrong_option);
            rightCardView = itemView.findViewById(R.id.correct_card_inft);
            wrongCardView = itemView.findViewById(R.id.wrong_card_inft);
        }
    }

    //returns the text of the given option of a question
    private String getAnswerValue(String option, int pos) {

        // Stays empty for any letter other than lowercase a, b, c or d.
        String result = "";
        // A switch on a String throws NullPointerException when option is null.
        switch (option) {

            case "a":
                result = AppData.questionsLists[pos].getOptA();
                break;
            case "b":
                result = AppData.questionsLists[pos].getOptB();
                break;
            case "c":
                result = AppData.questionsLists[pos].getOptC();
                break;
            case "d":
                result = AppData.questionsLists[pos].getOptD();
                break;
            default:
                break;

        }

        return result;
    }

}
