/*
 * Player picker: checks the choice stored under selected_player in Player_SP, and on a new
 * selection it stores that choice and closes the screen.
 */
package com.talvotro.motorcar;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Dialog_Player extends AppCompatActivity{

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private int selectedPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_player);

        prefs = getSharedPreferences("Player_SP", MODE_PRIVATE);
        editor = prefs.edit();

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.player_choose);

        selectedPlayer = prefs.getInt("selected_player", 0);

        // 0 checks off, and 1 and 2 check the other two buttons; the default of 0 means a fresh
        // install starts at off.
        if (selectedPlayer == 0) radioGroup.check(R.id.off);
        if (selectedPlayer == 1) radioGroup.check(R.id.poweramp);
        if (selectedPlayer == 2) radioGroup.check(R.id.all_music);


        // Set after the initial check, so restoring the choice does not trigger a save and finish.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton)
                        group.findViewById(checkedId);

                // Saves the child position, not the view id, so the 0 to 2 mapping in onCreate
                // relies on the buttons' order in the layout.
                int idx = group.indexOfChild(checkedRadioButton);

                editor.putInt("selected_player", idx);
                editor.commit();

                finish();

            }
        });


    }
}
