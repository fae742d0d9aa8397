var other = "${Login.Password}";
