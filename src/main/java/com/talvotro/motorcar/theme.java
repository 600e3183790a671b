package com.talvotro.motorcar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Has no behaviour of its own. Everything comes from AppCompatActivity.
 */
public class theme extends AppCompatActivity {
}
