// Stand-in for the VK SDK users methods: users.get answers with the fixed local test user.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiUsers {
	public VKRequest get(VKParameters params) {
		return new VKRequest("{\"response\":[{\"id\":1000001,\"first_name\":\"Test\",\"last_name\":\"User\",\"sex\":1,"
				+ "\"city\":{\"id\":1,\"title\":\"Moscow\"},\"country\":{\"id\":1,\"title\":\"Russia\"}}]}");
	}
}
