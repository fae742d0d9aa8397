var covered = "${Login.Password}";
