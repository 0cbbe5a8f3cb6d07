package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.user.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the start and the login screen. */
public class LoginTest extends AppTest {

	@Test
	public void rightPasswordSavesAccountOpensSocketAndTeacherScreen() throws Exception {
		TeacherMainActivity main = loginTeacher();
		assertNotNull(main);
		assertEquals("t001", UserInfo.getInstance().getUsername());
		assertEquals("123456", UserInfo.getInstance().getPassword());
	}
}
