package com.talvotro.motorcar;

import compat.BaseActivity;

/**
 * Has no behaviour of its own. Everything comes from BaseActivity.
 */
public class theme extends BaseActivity {
}
