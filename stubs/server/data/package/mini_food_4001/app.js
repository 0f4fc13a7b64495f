console.log("mini_food 1.0.0");
